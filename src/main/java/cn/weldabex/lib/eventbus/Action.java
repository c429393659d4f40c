package cn.weldabex.lib.eventbus;

/**
 * An action a subscription listens for.
 */
public class Action {
}
