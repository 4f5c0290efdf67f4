package com.dorrorex.framework.feature.onboarding

import android.content.Context
import m3.m_2
import n3.b_2

object ProvinceCityRepository {
    private const val ASSET_NAME = "faxianzhi_province_cities.json"

    fun load(context: Context): List<ProvinceCityOption> {
        // The reader is closed by use even if parsing throws.
        return context.assets.open(ASSET_NAME).bufferedReader().use { reader ->
            val raw = reader.readText()
            parse(raw)
        }
    }

    fun parse(raw: String): List<ProvinceCityOption> {
        val envelope: SourceEnvelope? = m_2().b(raw, SourceEnvelope::class.java)
        // A missing or null "data" list yields an empty result instead of an error.
        return envelope?.data.orEmpty().mapNotNull { province ->
            val provinceCode = province.id.orEmpty().trim()
            val provinceName = province.text.orEmpty().trim()
            val cities = province.children.orEmpty().mapNotNull { city ->
                val cityCode = city.id.orEmpty().trim()
                val cityName = city.text.orEmpty().trim()
                // A city needs both a code and a name; incomplete entries are skipped rather than
                // failing the whole parse.
                if (cityCode.isBlank() || cityName.isBlank()) {
                    null
                } else {
                    CityOption(cityCode, cityName)
                }
            }
            // Drops provinces with a blank code or name, the "100000" entry, and any province left
            // with no valid cities after filtering.
            if (provinceCode.isBlank() || provinceCode == "100000" || provinceName.isBlank() || cities.isEmpty()) {
                null
            } else {
                ProvinceCityOption(provinceCode, provinceName, cities)
            }
        }
    }

    data class SourceEnvelope(
        @b_2("data") val data: List<SourceProvince>? = null,
    )

    data class SourceProvince(
        @b_2("id") val id: String? = null,
        @b_2("text") val text: String? = null,
        @b_2("children") val children: List<SourceCity>? = null,
    )

    data class SourceCity(
        @b_2("id") val id: String? = null,
        @b_2("text") val text: String? = null,
    )
}
