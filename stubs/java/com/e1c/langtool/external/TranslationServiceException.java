package com.e1c.langtool.external;

/**
 * Stand-in for the host's TranslationServiceException.
 */
public class TranslationServiceException
    extends RuntimeException
{
    public TranslationServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
