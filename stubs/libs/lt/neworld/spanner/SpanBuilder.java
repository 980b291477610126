// Stand-in for Spanner (lt.neworld:spanner), which no registry here serves. Only the members the
// app calls.
package lt.neworld.spanner;

public interface SpanBuilder {
  Object build();
}
