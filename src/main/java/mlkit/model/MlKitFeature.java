/*
 * Six ML Kit feature constants, carrying no data or behaviour.
 */
package mlkit.model;

public enum MlKitFeature {
    FACE_DETECTION,
    SMART_REPLY,
    TRANSLATE,
    ENTITY_EXTRACTION,
    TOXICITY_DETECTION,
    IMAGE_CAPTIONING;
}
