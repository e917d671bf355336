package app.helper;

/**
 * A transition's direction is the ordinal of the popup animation it plays, and the transitions
 * switch on that ordinal: 5 to 8 slide in from left, right, top, bottom while fading, 9 to 12
 * slide from the same sides without fading.
 */
public final class DirectionHelper {
    public static int directionOf(int direction) {
        return direction;
    }
}
