// Stand-in for lt.neworld:spanner (Span), which no registry serves: only the members the app calls.
package lt.neworld.spanner;

/**
 * Makes the span object that Spanner puts over appended text.
 */
public interface Span {
    Object build();
}
