package torsatec.images.named;

/**
 * Interface for classes which can provide named images as textures.
 * 
 */
public interface TextureSource {
}
