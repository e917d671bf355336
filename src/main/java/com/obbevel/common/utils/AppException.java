/*
 * Checked exception carrying either a message or a wrapped cause.
 */
package com.obbevel.common.utils;

public final class AppException extends Exception
{
    public AppException(String message)
    {
        super(message);
    }

    public AppException(Throwable cause)
    {
        super("Oops!", cause);
    }
}
