/*
 * Keeps UserPolicy objects last-in, first-out in one shared instance: addPolicy pushes onto the
 * end of the list.
 */
package app.common2;

import dandelion.com.oray.dandelion.bean.UserPolicy;

import java.util.ArrayList;
import java.util.List;

public class UserPolicyStack {

    public List<UserPolicy> policies = new ArrayList<>();

    public void addPolicy(UserPolicy policy) {
        policies.add(policy);
    }

    /**
     * Takes the newest policy off the end; an empty stack returns null rather than throwing.
     */
    public UserPolicy popPolicy() {
        if (policies.size() > 0) {
            return policies.remove(policies.size() - 1);
        }
        return null;
    }

    public static UserPolicyStack getInstance() {
        return  InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static UserPolicyStack instance = new UserPolicyStack();
        public static UserPolicyStack getInstance() {
            return instance;
        }
    }
}
