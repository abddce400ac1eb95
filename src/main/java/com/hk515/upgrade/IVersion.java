/*
 * Contract for checking for a newer app version through a supplied JSON loader.
 */
package com.hk515.upgrade;

import com.hk515.http.IJsonLoading;

public interface IVersion {


	public void validateUpdate(final IJsonLoading json);
}
