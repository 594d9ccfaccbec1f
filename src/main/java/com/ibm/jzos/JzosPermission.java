package com.ibm.jzos;

import java.security.BasicPermission;

/**
 * Permission for use of jzos resources.
 */
public class JzosPermission extends BasicPermission {

    static final long serialVersionUID = 200L;

    /**
     * @param name
     */
    public JzosPermission(String name) {
        super(name);
    }

    /**
     * @param name
     * @param actions
     */
    public JzosPermission(String name, String actions) {
        // BasicPermission ignores the actions string, so only the name takes part in permission
        // checks.
        super(name, actions);
    }

}
