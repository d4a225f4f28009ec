/*
 * Draws a baked model as a bent ribbon: each quad is split into an 8 by 8 grid whose points are
 * moved by the decoration state, then drawn as small flat-shaded quads. render walks the
 * face-culled quads for every direction and then the unculled ones, and draw reads, subdivides and
 * emits each quad.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.DecorationMotion;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

final class RibbonRenderer {
  private static final int DIVISIONS=8;
  private record Point(Vector3f position,float u,float v){Point mix(Point b,float t){return new Point(new Vector3f(position).lerp(b.position,t),u+(b.u-u)*t,v+(b.v-v)*t);}}

  static void render(BakedModel model, DecorationMotion.Part part, DecorationMotion.State state,
      PoseStack pose, VertexConsumer buffer, int light) {
    // The random is reseeded to the same value before every getQuads call, so models that pick
    // quads at random return the same choice every frame.
    RandomSource random = RandomSource.create(42L);
    for(Direction face:Direction.values()){
      random.setSeed(42L);
      for(BakedQuad quad:model.getQuads(null,face,random)) draw(quad,part,state,pose,buffer,light);
    }
    random.setSeed(42L);
    for(BakedQuad quad:model.getQuads(null,null,random)) draw(quad,part,state,pose,buffer,light);
  }

  private static void draw(BakedQuad quad, DecorationMotion.Part part, DecorationMotion.State state,
      PoseStack pose, VertexConsumer buffer, int light) {
    int[] data=quad.getVertices();
    // Each corner's position comes from the first three ints of its slice and its texture
    // coordinates from ints four and five; positions are scaled to sixteenths before the
    // displacement and scaled back after.
    int stride=data.length/4;
    Point[] corners=new Point[4];
    for(int i=0;i<4;i++){
      int p=i*stride;
      Vector3f position=new Vector3f(Float.intBitsToFloat(data[p]),
          Float.intBitsToFloat(data[p+1]),Float.intBitsToFloat(data[p+2])).mul(16);
      corners[i]=new Point(position,Float.intBitsToFloat(data[p+4]),Float.intBitsToFloat(data[p+5]));
    }

    Point[][] grid=new Point[DIVISIONS+1][DIVISIONS+1];
    for(int row=0;row<=DIVISIONS;row++){
      float v=row/(float)DIVISIONS;
      // Rows run from the edge of corners 0 and 1 to the edge of corners 3 and 2; e.g. row 4 gives
      // v 0.5, the midpoints of both side edges, and the columns then interpolate across.
      Point left=corners[0].mix(corners[3],v);
      Point right=corners[1].mix(corners[2],v);
      for(int col=0;col<=DIVISIONS;col++){
        Point p=left.mix(right,col/(float)DIVISIONS);
        grid[row][col]=new Point(state.ribbonPoint(part,p.position).div(16),p.u,p.v);
      }
    }

    for(int row=0;row<DIVISIONS;row++) for(int col=0;col<DIVISIONS;col++){
      Point a=grid[row][col], b=grid[row][col+1], c=grid[row+1][col+1], d=grid[row+1][col];
      // Each cell gets one normal from the cross product of its two edges at a, so lighting is
      // flat within a cell.
      Vector3f normal=new Vector3f(b.position).sub(a.position)
          .cross(new Vector3f(d.position).sub(a.position));
      if(normal.lengthSquared()<1e-12F) continue; // skip degenerate cells that have no usable normal
      normal.normalize();
      vertex(a,normal,pose,buffer,light); vertex(b,normal,pose,buffer,light);
      vertex(c,normal,pose,buffer,light); vertex(d,normal,pose,buffer,light);
    }
  }

  private static void vertex(Point p,Vector3f normal,PoseStack pose,VertexConsumer buffer,int light){
    buffer.vertex(pose.last().pose(),p.position.x,p.position.y,p.position.z)
      .color(255,255,255,255).uv(p.u,p.v).overlayCoords(OverlayTexture.NO_OVERLAY)
      .uv2(light).normal(pose.last().normal(),normal.x,normal.y,normal.z).endVertex();
  }

  private RibbonRenderer(){}
}
