package com.dalrinor.gapi.common;

/**
 * Stores exception logs in the game's database until they are sent.
 */
public interface IExceptionDbHandler {
	boolean insertExceptionLog(String message, String description);
}
