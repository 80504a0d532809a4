/*
 * Pairs a Placeholder key with the string value that stands in for its token.
 */
package dev.dann.friendsPlugin.data.types;

public class PlaceholderValue {
    public Placeholder placeholder;
    public String value;

    public PlaceholderValue(Placeholder inPlaceholder, String inValue) {
        placeholder = inPlaceholder;
        value = inValue;
    }
}
