/*
 * Immutable holder of the one string naming a subscriber's method; it stores nothing else.
 */
package cn.weldabex.lib.eventbus;

/** The method a subscription calls. */
final class SubscriberMethod {
    /** Identifies the method, used for hashing. */
    final String methodString;

    SubscriberMethod(String methodString) {
        this.methodString = methodString;
    }
}
