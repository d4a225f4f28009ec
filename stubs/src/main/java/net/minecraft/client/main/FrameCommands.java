// Part of the stand-in host (not a Minecraft class): the `frame [partial] [file.png]` command. One
// frame as the game renders it (camera angles, then the hand pass), printed as the camera change,
// who drew each hand, and per render type its quads and their bounds in view space; with a file,
// also a wireframe picture of those quads.
package net.minecraft.client.main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public final class FrameCommands implements Script.Commands {
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    /** Half the vertical field of view's tangent (70 degrees), as the hand is seen. */
    private static final double TAN_HALF_FOV = Math.tan(Math.toRadians(35));

    @Override
    public void register() {
        Script.add("frame", FrameCommands::frame);
    }

    private static void frame(String[] words) {
        float partial = 0f;
        String file = null;
        for (String word : words) {
            if (word.endsWith(".png")) file = word;
            else partial = Float.parseFloat(word);
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Without a world nothing is rendered.
        if (player == null) return;
        mc.setFrameTime(partial);
        MultiBufferSource.BufferSource.takeDrawn();
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.setup(player.getEyePosition(), player.getYRot(), player.getXRot());
        ViewportEvent.ComputeCameraAngles angles =
                new ViewportEvent.ComputeCameraAngles(partial, player.getYRot(), player.getXRot(), 0f);
        MinecraftForge.EVENT_BUS.post(angles);
        Out.print("camera", angles.getYaw() - player.getYRot(), angles.getPitch() - player.getXRot(), angles.getRoll());
        camera.setup(player.getEyePosition(), angles.getYaw(), angles.getPitch());
        mc.gameRenderer.renderItemInHand(new PoseStack(), camera, partial);
        List<MultiBufferSource.BufferSource.Quad> quads = MultiBufferSource.BufferSource.takeDrawn();
        printQuads(quads);
        if (file != null) {
            Path path = Host.gameDir().resolve(file);
            picture(quads, path);
            Out.print("picture " + path.getFileName());
        }
    }

    /** Per render type, by name: the number of quads, then the low and high corners of their bounds. */
    private static void printQuads(List<MultiBufferSource.BufferSource.Quad> quads) {
        Map<String, double[]> bounds = new TreeMap<>();
        Map<String, Integer> counts = new TreeMap<>();
        for (MultiBufferSource.BufferSource.Quad quad : quads) {
            String type = quad.type().toString();
            counts.merge(type, 1, Integer::sum);
            double[] box = bounds.computeIfAbsent(type, t -> new double[] {Double.MAX_VALUE, Double.MAX_VALUE,
                Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE});
            for (BufferBuilder.Vertex v : quad.vertices()) {
                double[] p = {v.x(), v.y(), v.z()};
                for (int i = 0; i < 3; i++) {
                    box[i] = Math.min(box[i], p[i]);
                    box[i + 3] = Math.max(box[i + 3], p[i]);
                }
            }
        }
        if (counts.isEmpty()) Out.print("quads none");
        counts.forEach((type, n) -> Out.print("quads " + type + " " + n, bounds.get(type)));
    }

    /** Edges of every quad, seen through a 70 degree lens from the eye; each render type has its colour. */
    private static void picture(List<MultiBufferSource.BufferSource.Quad> quads, Path path) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(24, 26, 32));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setStroke(new BasicStroke(1f));
        List<String> types = new ArrayList<>();
        for (MultiBufferSource.BufferSource.Quad quad : quads) {
            String type = quad.type().toString();
            if (!types.contains(type)) types.add(type);
            g.setColor(colour(types.indexOf(type)));
            Path2D edges = new Path2D.Double();
            boolean seen = true;
            for (int i = 0; i < 4 && seen; i++) {
                BufferBuilder.Vertex v = quad.vertices().get(i);
                // A corner at or behind the eye cannot be projected; its quad is left out.
                seen = v.z() < -0.01;
                double x = WIDTH / 2.0 + v.x() / -v.z() / TAN_HALF_FOV * HEIGHT / 2.0;
                double y = HEIGHT / 2.0 - v.y() / -v.z() / TAN_HALF_FOV * HEIGHT / 2.0;
                if (i == 0) edges.moveTo(x, y);
                else edges.lineTo(x, y);
            }
            edges.closePath();
            if (seen) g.draw(edges);
        }
        for (int i = 0; i < types.size(); i++) {
            g.setColor(colour(i));
            g.drawString(types.get(i), 8, 16 + 14 * i);
        }
        g.dispose();
        try {
            ImageIO.write(image, "png", path.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Color colour(int index) {
        Color[] palette = {new Color(240, 190, 150), new Color(120, 200, 255), new Color(255, 170, 60),
            new Color(140, 230, 140), new Color(230, 120, 230), new Color(250, 250, 120), Color.WHITE};
        return palette[index % palette.length];
    }
}
