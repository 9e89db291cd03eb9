/*
 * Carries two boolean flags, sponsor presence and whether a private agreement is hidden, as a
 * mutable value object; the no-argument constructor leaves both false and the other sets both at
 * once.
 */
package objects;

public class SponsorHidePrivateAgreementStatus {
	private boolean hasSponsor;
	private boolean isHidePrivateAgreement;

	public SponsorHidePrivateAgreementStatus(boolean hasSponsor, boolean isHidePrivateAgreement) {
		this.hasSponsor = hasSponsor;
		this.isHidePrivateAgreement = isHidePrivateAgreement;
	}

	public SponsorHidePrivateAgreementStatus() {
		hasSponsor = false;
		isHidePrivateAgreement = false;
	}

	public boolean isHasSponsor() {
		return hasSponsor;
	}

	public void setHasSponsor(boolean hasSponsor) {
		this.hasSponsor = hasSponsor;
	}

	public boolean isHidePrivateAgreement() {
		return isHidePrivateAgreement;
	}

	public void setHidePrivateAgreement(boolean isHidePrivateAgreement) {
		this.isHidePrivateAgreement = isHidePrivateAgreement;
	}
}
