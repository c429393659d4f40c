/*
 * Names the two identity scope modes: Session or None.
 */
package cn.weldabex.lib.dao.identityscope;

/**
 * session IdentityScopeType.
 */
public enum IdentityScopeType {
    Session, None;
}
