package ru.telralor.models

import kotlin.Pair

object DistrictsRepository {

    enum class Districts(val list: ArrayList<Pair<String, String>>, val countyName: String) {
        SZAO(SZAO_DISTRICTS, "szao"),
        SAO(SAO_DISTRICTS, "sao"),
        ZB(ZB_DISTRICTS, "zb"),
        VO(VO_DISTRICTS, "vo"),
        UV_KURIER(UV_KURIER_DISTRICTS, "uv_kurier");

        companion object {
            /**
             * Linear scan with an exact, case-sensitive match on countyName. Returns null when no
             * constant matches.
             */
            fun getDistrictsBCountyName(county: String): Districts? {
                values().forEach { if (it.countyName == county) return it }
                return null
            }
        }
    }
}
