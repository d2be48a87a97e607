/*
 * Declares an empty package-private class with no fields or methods.
 */
package activity.sokuryouV2;

class RadioCheckEvent {

}
