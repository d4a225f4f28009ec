/*
 * Looks up the shader hand renderer once at class load under two package roots, and falls back to
 * always rendering when it is absent, incompatible, or a later query throws.
 */
package com.belbevex.drinkanim.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

/** Tells whether the hand overlay should render during Iris' hand passes; only the solid pass when shaders are active. */
final class ShaderHandPass {
  private record Access(Object renderer,Method active,Method solid){}
  private static final Access ACCESS=find();
  private static boolean failed;
  private static Access find(){
    // A missing class moves on to the next root, while any other reflective error logs and stops
    // the search.
    for(String root:new String[]{"net.irisshaders.iris","net.coderbot.iris"}){
      try{
        Class<?> type=Class.forName(root+".pathways.HandRenderer");
        return new Access(type.getField("INSTANCE").get(null),type.getMethod("isActive"),type.getMethod("isRenderingSolid"));
      }catch(ClassNotFoundException ignored){
      }catch(ReflectiveOperationException incompatible){
        LogUtils.getLogger().warn("Unable to query the shader hand pass",incompatible);
        return null;
      }
    }
    return null;
  }
  static boolean renderNow(){
    if(ACCESS==null||failed) return true;
    try{ return !(Boolean)ACCESS.active().invoke(ACCESS.renderer())||(Boolean)ACCESS.solid().invoke(ACCESS.renderer()); }
    catch(ReflectiveOperationException e){ failed=true; LogUtils.getLogger().warn("Unable to query the shader hand pass",e); return true; }
  }
  private ShaderHandPass(){}
}
