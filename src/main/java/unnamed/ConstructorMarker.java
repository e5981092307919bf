package unnamed;

/**
 * Parameter type that marks the public constructor of AgreementChecker.Companion; it carries
 * nothing.
 */
public final class ConstructorMarker {
}
