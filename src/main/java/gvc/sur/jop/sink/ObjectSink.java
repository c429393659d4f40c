/*
 * Offers one static method that accepts any object and discards it.
 */
package gvc.sur.jop.sink;

public class ObjectSink {

	/**
	 * Null is accepted, since the value is never read.
	 */
	public static void consume(Object value) {
	}
}
