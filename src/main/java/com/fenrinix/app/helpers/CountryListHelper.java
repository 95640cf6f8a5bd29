/*
 * Reads a JSON raw resource once into a list of Country objects and answers lookups by country
 * code against that list. The constructor loads the resource text into a JSONObject, then walks
 * its "countries" array and fills the list. The three lookups scan the list in order, compare
 * codes case-insensitively, return the first match's field, and return null when nothing matches.
 * getInstance builds the single instance on its first call and reuses it afterwards, so the
 * Context passed to that first call is the one kept.
 */
package com.fenrinix.app.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.app.R;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.models.Country;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Loads the country list from the bundled raw resource
public class CountryListHelper
{
	String TAG = "";
	Context context;

	private static final int COUNTRY_CODE_RESOURCE = R.raw.country_code;
	private final List<Country> countryList;
	/**
	 * Created on the first getInstance call and never replaced, so later calls get the same list
	 * regardless of the Context they pass.
	 */
	private static CountryListHelper mInstance;

	private CountryListHelper(Context context)
	{
		this.context = context;
		TAG = Util.getTAG(CountryListHelper.class);

		// The list must exist before populateCountryListFromJSON runs, because that method only
		// appends to it.
		countryList = new ArrayList<Country>();
		JSONObject jsonObject = getCountriesJSONFromResources();
		populateCountryListFromJSON(jsonObject);
	}

	private void populateCountryListFromJSON(JSONObject jsonObject)
	{
		try
		{
			// If loading returned null, or the array is missing, the exception lands in the catch
			// below and the list stays empty; a failure partway through keeps the entries added
			// before it.
			JSONArray jsonCountries = jsonObject.getJSONArray("countries");
			for(int i = 0 ; i < jsonCountries.length(); i++)
			{
				JSONObject jsonCountry = jsonCountries.optJSONObject(i);
				Country country = new Country();
				country.setCountry_code(jsonCountry.optString("code"));
				country.setCountry_name(jsonCountry.optString("name"));
				country.setCountryFlag(jsonCountry.optString("flag"));
				// The ISO value is read from the "knotsflag" key; optString gives "" for a missing
				// key, so stored codes are never null.
				country.setIso(jsonCountry.optString("knotsflag"));

				countryList.add(country);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	private JSONObject getCountriesJSONFromResources()
	{
		BufferedReader reader = null;
		try
		{
			InputStream inputStream = context.getResources().openRawResource(COUNTRY_CODE_RESOURCE);
			reader = new BufferedReader(new InputStreamReader(inputStream));

			StringBuilder sb = new StringBuilder();
			String line;

			while ((line = reader.readLine()) != null)
			{
				if (!TextUtils.isEmpty(line))
				{
					// Blank lines are dropped and each kept line is prefixed with a newline, so
					// the text starts with "\n", which JSON parsing treats as whitespace.
					sb.append('\n').append(line);
				}
			}

			String result = sb.toString();

			return new JSONObject(result);
		}
		catch (Exception e)
		{
			Log.e("LOAD_ERROR", "Unable to load Countries from asset file");
			// Any read or parse failure yields null, which the constructor passes straight on to
			// populateCountryListFromJSON.
			return null;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	public String getISOCodeForCountry(String countryCode)
	{
		for (int i = 0; i < countryList.size(); i++)
		{
			Country country = countryList.get(i);
			// Matching ignores case, so a lookup for "us" finds an entry stored as "US"; a null
			// argument matches nothing.
			if (country.getCountry_code().equalsIgnoreCase(countryCode))
			{
				return country.getIso();
			}
		}
		return null;
	}

	public String getFullNameForCountry(String countryCode)
	{
		for (int i = 0; i < countryList.size(); i++)
		{
			Country country = countryList.get(i);
			if (country.getCountry_code().equalsIgnoreCase(countryCode))
			{
				return country.getCountry_name();
			}
		}
		return null;
	}


	public String getFlagCodeForCountry(String countryCode)
	{
		for (Country country : countryList )
		{
			if (country.getCountry_code().equalsIgnoreCase(countryCode))
			{
				return country.getCountryFlag();
			}
		}
		return null;
	}


	public synchronized static CountryListHelper getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new CountryListHelper(context);
		}
		return mInstance;
	}


	public List<Country> getCountryList()
	{
		// Returns the list itself, so changes made by a caller are seen by every later lookup.
		return countryList;
	}


}
