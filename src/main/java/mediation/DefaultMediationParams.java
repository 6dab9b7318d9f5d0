package mediation;

/**
 * Default implementation of the {@link MediationParams} interface.
 */
public class DefaultMediationParams extends params.BaseTypedParams implements MediationParams {
}
