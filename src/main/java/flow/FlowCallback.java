/*
 * An empty marker interface that declares no methods.
 */
package flow;

public interface FlowCallback {
}
