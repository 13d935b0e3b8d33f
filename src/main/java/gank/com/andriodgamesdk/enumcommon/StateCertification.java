package gank.com.andriodgamesdk.enumcommon;

/**
 * A player's real-name state: not certified, certified under 18, certified adult.
 */
public enum StateCertification {
    /**
     * Keep the order: ordinals run 0, 1, 2 from uncertified to adult.
     */
    UNCERT, TEEN, ADULT
}
