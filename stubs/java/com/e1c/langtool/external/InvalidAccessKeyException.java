package com.e1c.langtool.external;

/**
 * Stand-in for the host's InvalidAccessKeyException.
 */
public class InvalidAccessKeyException
    extends TranslationServiceException
{
    public InvalidAccessKeyException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
