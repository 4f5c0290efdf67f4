/*
 * Reads a bundled JSON asset of provinces with nested cities and turns it into ProvinceCityOption
 * values, each holding its CityOption list. load passes the whole asset text to parse. Gson maps
 * that text onto the nullable Source classes, and parse trims every field, treating a missing one
 * as empty, before filtering.
 */
package com.dorrorex.framework.feature.onboarding

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

object ProvinceCityRepository {
    private const val ASSET_NAME = "faxianzhi_province_cities.json"

    fun load(context: Context): List<ProvinceCityOption> {
        // The use block closes the reader even if parse throws.
        return context.assets.open(ASSET_NAME).bufferedReader().use { reader ->
            val raw = reader.readText()
            parse(raw)
        }
    }

    fun parse(raw: String): List<ProvinceCityOption> {
        // Gson returns null for empty input, which yields an empty list.
        val envelope: SourceEnvelope? = Gson().fromJson(raw, SourceEnvelope::class.java)
        return envelope?.data.orEmpty().mapNotNull { province ->
            val provinceCode = province.id.orEmpty().trim()
            val provinceName = province.text.orEmpty().trim()
            val cities = province.children.orEmpty().mapNotNull { city ->
                val cityCode = city.id.orEmpty().trim()
                val cityName = city.text.orEmpty().trim()
                if (cityCode.isBlank() || cityName.isBlank()) {
                    null
                } else {
                    CityOption(cityCode, cityName)
                }
            }
            // A province is dropped if its code is blank or "100000", its name is blank, or none
            // of its cities survived the filter above.
            if (provinceCode.isBlank() || provinceCode == "100000" || provinceName.isBlank() || cities.isEmpty()) {
                null
            } else {
                ProvinceCityOption(provinceCode, provinceName, cities)
            }
        }
    }

    data class SourceEnvelope(
        @SerializedName("data") val data: List<SourceProvince>? = null,
    )

    data class SourceProvince(
        @SerializedName("id") val id: String? = null,
        @SerializedName("text") val text: String? = null,
        @SerializedName("children") val children: List<SourceCity>? = null,
    )

    data class SourceCity(
        @SerializedName("id") val id: String? = null,
        @SerializedName("text") val text: String? = null,
    )
}
