/*
 * Records the user's consent to the user agreement and to the privacy policy, with an update flag
 * and update time for each. Every setter returns this, so a policy can be built in one chained
 * expression, and toString prints all five fields for logging. Fields start at false and 0 until
 * set.
 */
package dandelion.com.oray.dandelion.bean;

public class UserPolicy {
    private boolean isAgreement;
    private boolean isUpdateAgreement;
    private long agreeUpdateTime;
    private boolean isUpdatePrivate;
    private long privateUpdateTime;

    public boolean isAgreement() {
        return isAgreement;
    }

    /**
     * Setters return the same instance rather than a copy, so every chained call modifies one
     * object.
     */
    public UserPolicy setAgreement(boolean agreement) {
        isAgreement = agreement;
        return this;
    }

    public boolean isUpdateAgreement() {
        return isUpdateAgreement;
    }

    public UserPolicy setUpdateAgreement(boolean updateAgreement) {
        isUpdateAgreement = updateAgreement;
        return this;
    }

    public long getAgreeUpdateTime() {
        return agreeUpdateTime;
    }

    public UserPolicy setAgreeUpdateTime(long agreeUpdateTime) {
        this.agreeUpdateTime = agreeUpdateTime;
        return this;
    }

    public boolean isUpdatePrivate() {
        return isUpdatePrivate;
    }

    public UserPolicy setUpdatePrivate(boolean updatePrivate) {
        isUpdatePrivate = updatePrivate;
        return this;
    }

    public long getPrivateUpdateTime() {
        return privateUpdateTime;
    }

    public UserPolicy setPrivateUpdateTime(long privateUpdateTime) {
        this.privateUpdateTime = privateUpdateTime;
        return this;
    }

    /**
     * Lists every field in declaration order; keep it in step when a field is added.
     */
    @Override
    public String toString() {
        return "UserPolicy{" +
                "isAgreement=" + isAgreement +
                ", isUpdateAgreement=" + isUpdateAgreement +
                ", agreeUpdateTime=" + agreeUpdateTime +
                ", isUpdatePrivate=" + isUpdatePrivate +
                ", privateUpdateTime=" + privateUpdateTime +
                '}';
    }
}
