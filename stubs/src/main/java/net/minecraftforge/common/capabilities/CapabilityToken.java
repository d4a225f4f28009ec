// Stand-in for Forge's CapabilityToken: names the capability's type through the subclass's type argument.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    /** Made as an anonymous subclass, new CapabilityToken<Data>(){}, so the type argument survives. */
    final String getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return type.getTypeName();
    }
}
