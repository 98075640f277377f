/*
 * Holds two static render layers read through getters; loading the class runs initialize once, and
 * setMode accepts a side index and a mode character.
 */
package torsatec.editor;

import torsatec.renderer.RenderLayer;

public final class RendererRegistry
{
  private static RenderLayer primaryRenderer;
  private static RenderLayer secondaryRenderer;

  static
  {
    initialize();
  }

  static void initialize()
  {
  }

  public static void setMode( final int side, final char mode )
  {
  }

  public static RenderLayer getPrimaryRenderer()
  {
    return primaryRenderer;
  }

  public static RenderLayer getSecondaryRenderer()
  {
    return secondaryRenderer;
  }
}
