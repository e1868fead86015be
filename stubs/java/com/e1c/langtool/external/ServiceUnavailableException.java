package com.e1c.langtool.external;

/**
 * Stand-in for the host's ServiceUnavailableException.
 */
public class ServiceUnavailableException
    extends TranslationServiceException
{
    public ServiceUnavailableException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
