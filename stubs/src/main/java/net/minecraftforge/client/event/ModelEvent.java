// Stand-in for Forge's ModelEvent: asking for extra models to be baked, and changing the baked set.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
    /** Models no item or block names, to be loaded and baked as well; the set is the model loader's. */
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models;

        public RegisterAdditional(Set<ResourceLocation> models) {
            this.models = models;
        }

        public void register(ResourceLocation model) {
            models.add(model);
        }
    }

    /** Every baked model by its id, which listeners may read and replace before the game uses them. */
    public static class ModifyBakingResult extends ModelEvent {
        /**
         * No getModelBakery here, unlike Forge's.
         */
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
