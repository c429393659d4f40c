package cn.weldabex.lib.dao.identityscope;

/**
 * session IdentityScopeType.
 */
public enum IdentityScopeType {
    Session, None;
    /**
     * Enum constructors are implicitly private; this one adds no behaviour.
     */
    private IdentityScopeType() {
        
    }
}
