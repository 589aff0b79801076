/*
 * Fixed set of status constants, each pairing an allowed flag, a failed flag and an integer code.
 * LicenseChecker.getStatus returns them and its callers read the flags. Only ALLOWED and
 * EVALUATION are allowed and not failed; every other constant is failed and not allowed.
 */
package nortania;

public final class LicenseStatus {
	public static final LicenseStatus ALLOWED;
	public static final LicenseStatus INVALID;
	public static final LicenseStatus LICENSED;
	public static final LicenseStatus EXPIRED;
	public static final LicenseStatus EVALUATION_EXPIRED;
	public static final LicenseStatus UPDATE_EXPIRED;
	public static final LicenseStatus EVALUATION;
	public static final LicenseStatus ERROR;
	public static final LicenseStatus VERSION_EXPIRED;
	private final boolean allowed;
	private final boolean failed;
	private final int code;

	/**
	 * The constructor is private, so the nine constants are the only instances and callers compare
	 * them with == or !=.
	 */
	private LicenseStatus(boolean allowed, boolean failed, int code) {
		this.allowed = allowed;
		this.failed = failed;
		this.code = code;
	}

	public boolean isFailed() {
		return this.failed;
	}

	/**
	 * Returns the same flag as isFailed.
	 */
	public boolean requiresAction() {
		return this.failed;
	}

	public boolean isAllowed() {
		return this.allowed;
	}

	public int getCode() {
		return this.code;
	}

	static {
		// The codes are distinct but not in declaration order: VERSION_EXPIRED has 7 and ERROR has
		// 8.
		ALLOWED = new LicenseStatus(true, false, 0);
		INVALID = new LicenseStatus(false, true, 1);
		LICENSED = new LicenseStatus(false, true, 2);
		EXPIRED = new LicenseStatus(false, true, 3);
		EVALUATION_EXPIRED = new LicenseStatus(false, true, 4);
		UPDATE_EXPIRED = new LicenseStatus(false, true, 5);
		EVALUATION = new LicenseStatus(true, false, 6);
		ERROR = new LicenseStatus(false, true, 8);
		VERSION_EXPIRED = new LicenseStatus(false, true, 7);
	}
}
