// Stands in for Scoreloop's Award (com.scoreloop.client.android.core.model): the definition an
// achievement belongs to, known here by its identifier only.
package com.scoreloop.client.android.core.model;

public class Award
{
	private final String identifier;

	public Award(String identifier)
	{
		this.identifier = identifier;
	}

	public String getIdentifier()
	{
		return identifier;
	}
}
