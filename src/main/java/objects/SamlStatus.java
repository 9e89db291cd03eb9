/*
 * Holds two independent boolean flags, whether a sponsor is present and whether SAML applies; the
 * no-argument constructor starts both false, and each can be read or changed on its own.
 */
package objects;

public class SamlStatus {
    private boolean hasSponsor;
    private boolean isSaml;

    public SamlStatus() { hasSponsor = false; isSaml = false; }
    public SamlStatus(boolean sponsor, boolean isSaml) {
        hasSponsor = sponsor;
        this.isSaml = isSaml;
    }

    public boolean isHasSponsor() {
        return hasSponsor;
    }

    public void setHasSponsor(boolean hasSponsor) {
        this.hasSponsor = hasSponsor;
    }

    public boolean isSaml() {
        return isSaml;
    }

    public void setSaml(boolean saml) {
        isSaml = saml;
    }
}
