/*
 * Holds the "Name: value" fields of a licence as an ordered copy, with the edition resolved once
 * and an optional Claims built from the fields prefixed "Claim.". The factory of checks the key,
 * the type and every known date field before a constructor call. Getters then read fields as
 * stored. Date getters parse again on each call and return null for a missing or unparseable
 * value. create builds an evaluation record with an empty key.
 */
package nortania;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The contents of a licence file: who it is for, its edition and its dates. Built by {@link DateFormats} from the
	"Name: value" lines of a file whose signature verified; claims are the lines named "Claim.&lt;name&gt;".
*/
public final class LicenseData
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Map<String, String> fields;
	private final LicenseType type;
	@Nullable
	private final Claims claims;

	// Constructor -----------------------------------------------------------------------------------------------------
	private LicenseData(@NotNull Map<String, String> fields, @NotNull LicenseType type)
	{
		// Copying keeps later changes to the caller's map out of this data; the getters all read
		// this copy.
		this.fields = new LinkedHashMap<>(fields);
		this.type = type;
		final Map<String, String> claimValues = new LinkedHashMap<>();
		// The prefix is stripped, so a field "Claim.seats" becomes the claim "seats". With no such
		// field the map stays empty, claims is null and hasClaims returns false.
		for (Map.Entry<String, String> entry : fields.entrySet())
			if (entry.getKey().startsWith("Claim."))
				claimValues.put(entry.getKey().substring("Claim.".length()), entry.getValue());
		claims = claimValues.isEmpty() ? null : new Claims(claimValues);
	}

	/**
		Builds the data of a read licence file.

		@throws	LicenseException	if the key or the type is missing or unknown.
	*/
	@NotNull
	static LicenseData of(@NotNull Map<String, String> fields, @Nullable LicenseType edition) throws LicenseException
	{
		if (StringUtil.isEmpty(fields.get("Key")))
			throw new LicenseException("The license file names no license key.");
		final String typeName = fields.get("Type");
		// A given edition wins over the file's Type field. With edition null and no Type field,
		// type is null and the exception below follows. An unknown Type also gives the exception
		// whenever parse returns null for it.
		final LicenseType type = edition != null ? edition : typeName == null ? null : LicenseType.parse(typeName);
		if (type == null)
			throw new LicenseException("The license file names no known license type.");
		// Each date that is present is parsed only to validate it, and the result is dropped.
		// Absent dates are accepted, and the getters parse the text again later.
		for (String name : new String[] {"StartDate", "ExpirationDate", "IssueDate", "UpdatesUntil", "SupportUntil",
				"SubscriptionUntil", "DemoUntil", "ValidUntil"})
		{
			final String value = fields.get(name);
			if (value != null)
			{
				try
				{
					Claims.parseDate(value, true);
				}
				catch (ParseException e)
				{
					throw new LicenseException("Invalid date '" + value + "' for " + name + " in the license file.");
				}
			}
		}
		return new LicenseData(fields, type);
	}

	/**	Unsigned data of an evaluation running from the first to the second date; it is no licence.	*/
	@NotNull
	public static LicenseData create(@NotNull Date startDate, @NotNull Date expirationDate)
	{
		final Map<String, String> fields = new LinkedHashMap<>();
		// Evaluation data has an empty key, the same value getKey returns when a licence has no
		// Key field.
		fields.put("Key", "");
		// The dates are stored as ISO-8601 instant text in UTC.
		fields.put("StartDate", startDate.toInstant().toString());
		fields.put("ExpirationDate", expirationDate.toInstant().toString());
		return new LicenseData(fields, LicenseType.evaluation);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getKey()
	{
		return fields.getOrDefault("Key", "");
	}

	@NotNull
	public LicenseType getType()
	{
		return type;
	}

	public int getUserCount()
	{
		try
		{
			// A missing UserCount reads as "0", surrounding spaces are trimmed (" 5 " gives 5),
			// and text that is not a number, such as "ten", also gives 0.
			return Integer.parseInt(fields.getOrDefault("UserCount", "0").trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	@Nullable
	public String getName()
	{
		return fields.get("Name");
	}

	@Nullable
	public String getAddress()
	{
		return fields.get("Address");
	}

	@Nullable
	public String getEmail()
	{
		return fields.get("Email");
	}

	@Nullable
	public String getLicenseId()
	{
		return fields.get("LicenseId");
	}

	@Nullable
	public String getPurchaseParameters()
	{
		return fields.get("PurchaseParameters");
	}

	public boolean isLifeLong()
	{
		// Only "true" in any letter case gives true; a missing field gives false.
		return Boolean.parseBoolean(fields.get("LifeLong"));
	}

	@Nullable
	public Date getStartDate()
	{
		return getDate("StartDate");
	}

	@Nullable
	public Date getExpirationDate()
	{
		return getDate("ExpirationDate");
	}

	@Nullable
	public Date getIssueDate()
	{
		return getDate("IssueDate");
	}

	@Nullable
	public Date getUpdatesUntil()
	{
		return getDate("UpdatesUntil");
	}

	@Nullable
	public Date getSupportUntil()
	{
		return getDate("SupportUntil");
	}

	@Nullable
	public Date getSubscriptionUntil()
	{
		return getDate("SubscriptionUntil");
	}

	@Nullable
	public Date getDemoUntil()
	{
		return getDate("DemoUntil");
	}

	@Nullable
	public Date getValidUntil()
	{
		return getDate("ValidUntil");
	}

	public boolean hasClaims()
	{
		return claims != null;
	}

	@Nullable
	public Claims getClaims()
	{
		return claims;
	}

	@Nullable
	private Date getDate(@NotNull String name)
	{
		final String value = fields.get(name);
		try
		{
			// Same parse call and flag as the check in of, so a date accepted there yields the
			// same Date here.
			return value == null ? null : Claims.parseDate(value, true);
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
