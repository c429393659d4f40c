package cn.weldabex.lib.eventbus;

/** Id used to track subscriptions (e.g. for equals in HashSet). */
final class Subscription {
    /** Object of the subscriber. */
    final Object subscriber;
    
    /** Actions of the subscription. */
    final Action[] actions;
    
    /** Object of the subscriberMethod. */
    final SubscriberMethod subscriberMethod;
    
    /** Priority of the subscription. */
    final int priority;
    
    /** Whether the subscription is active. */
    volatile boolean active;
    
    Subscription(Object subscriber, Action[] actions,
        SubscriberMethod subscriberMethod, int priority) {
        this.subscriber = subscriber;
        
        this.actions = actions;
        
        this.subscriberMethod = subscriberMethod;
        
        this.priority = priority;
        
        // Starts active. Being volatile, a later deactivation is seen by other posting threads.
        active = true;
    }
    
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        
        if (other instanceof Subscription) {
            Subscription other_subscription = (Subscription)other;
            
            // The subscriber is compared by identity. Array toString carries the identity hash, so
            // actions match only for the same array instance, not equal contents.
            if ((subscriber == other_subscription.subscriber)
                && (this.actions.toString().equals(other_subscription.actions.toString()))
                && subscriberMethod.equals(other_subscription.subscriberMethod)) {
                result = true;
            }
        }
        
        return result;
    }
    
    @Override
    public int hashCode() {
        return subscriber.hashCode()+actions.hashCode()+subscriberMethod.methodString.hashCode();
    }
}
