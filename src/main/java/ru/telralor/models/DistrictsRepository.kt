/*
 * Maps county keys to lists of districts, where each pair is a district display name and the base
 * URL of its site. The Districts enum ties each top-level list below to a lowercase key.
 * getDistrictsBCountyName resolves an enum entry from that key, and callers then read its list.
 * The lists are mutable top-level ArrayLists referenced directly by the enum, so a change made
 * through one reference is seen by every reader.
 */
package ru.telralor.models

import kotlin.Pair

object DistrictsRepository {

    /**
     * Each constant stores the same ArrayList instance as the matching top-level val, not a copy,
     * and countyName is the lookup key.
     */
    enum class Districts(val list: ArrayList<Pair<String, String>>, val countyName: String) {
        SZAO(SZAO_DISTRICTS, "szao"),
        SAO(SAO_DISTRICTS, "sao"),
        ZB(ZB_DISTRICTS, "zb"),
        VO(VO_DISTRICTS, "vo"),
        UV_KURIER(UV_KURIER_DISTRICTS, "uv_kurier");

        companion object {
            /**
             * Linear scan over every constant, comparing countyName exactly and case-sensitively.
             * For example, "sao" returns SAO, while "SAO" or an unknown key such as "cao" returns
             * null.
             */
            fun getDistrictsBCountyName(county: String): Districts? {
                values().forEach { if (it.countyName == county) return it }
                return null
            }
        }
    }
}

/**
 * Pairs read as name to URL, and the list order is the declaration order shown here.
 */
val SZAO_DISTRICTS= arrayListOf(
    "Куркино" to "http://gazeta-kurkino.info/",
    "Митино" to "http://mitinskiyehkspress.ru/",
    "Покровское-Стрешнево" to "http://gazeta-pokrovskoe-streshnevo.info/",
    "Северное Тушино" to "http://nashe-severnoetushino.ru/",
    "Строгино" to "http://stroginskievesti.ru/",
    "Хорошево-Мневники" to "http://gazeta-horoshevo-mnevniki.info/",
    "Щукино" to "http://rayonnyimasshtab.ru/",
    "Южное Тушино" to "http://gazeta-uzhnoe-tushino.info/"
)

/**
 * Used by the SAO constant and looked up under the key "sao".
 */
val SAO_DISTRICTS = arrayListOf(
    "Аэропорт" to "http://petrovskipark.ru/",
    "Беговой" to "http://yamskoyepole.ru/",
    "Бескудниково" to "http://nashebeskudnikovo.ru/",
    "Войковский" to "http://rayonnaya-nedelya.ru/",
    "Восточное Дегунино" to "http://deguninskievesti.ru/",
    "Головинский" to "http://golovinskievesti.ru/",
    "Дмитровский" to "http://dmitrovets.ru/",
    "Западное Дегунино" to "http://zap-degunino.ru/",
    "Коптево" to "http://gazetakoptevo.ru/",
    "Левобережный" to "http://leviy-bereg.ru/",
    "Молжаниновский" to "http://molzhaninovskievesti.ru/",
    "Савёловский" to "http://savelovskiyposad.ru/",
    "Сокол" to "http://sokolgazeta.ru/",
    "Тимирязевский" to "http://razumovskiyvestnik.ru/",
    "Ховрино" to "http://nashehovrino.ru/",
    "Хорошёвский" to "http://horoshevka-gazeta.ru/"
)

/**
 * Used by the ZB constant and looked up under "zb". Every URL here ends with a slash.
 */
val ZB_DISTRICTS = arrayListOf(
    "Алексеевский" to "http://gazeta-alekseevsky.ru/",
    "Алтуфьево" to "http://gazeta-altufievo.ru/",
    "Бабушкинский" to "http://gazeta-babushkinsky.ru/",
    "Бибирево" to "http://gazeta-bibirevo.ru/",
    "Бутырский" to "http://gazeta-butyrsky.ru/",
    "Лианозово" to "http://gazeta-lianozovo.ru/",
    "Марфино" to "http://gazeta-marfino.ru/",
    "Марьина Роща" to "http://gazeta-marina-roscha.ru/",
    "Лосиноостровский" to "http://gazeta-losinka.ru/",
    "Останкино" to "http://gazeta-ostankino.ru/",
    "Отрадное" to "http://gazeta-otradnoe.ru/",
    "Ростокино" to "http://gazeta-rostokino.ru/",
    "Свиблово" to "http://gazeta-sviblovo.ru/",
    "Северное Медведково" to "http://gazeta-smedvedkovo.ru/",
    "Северный" to "http://gazeta-severny.ru/",
    "Южное Медведково" to "http://gazeta-medvedkovo-juzhnoe.ru/",
    "Ярославский" to "http://gazeta-yaroslavsky.ru/"
)

/**
 * Used by VO under "vo". Most hosts are stored in their ASCII-compatible xn-- form over https and
 * are kept exactly as written.
 */
val VO_DISTRICTS = arrayListOf(
    "Богородское" to "https://xn--80aadfdgdem9a4bbac0asi.xn--p1ai/",
    "Вешняки" to "https://xn--80aagblckmr3a5c7due.xn--p1ai/",
    "Восточный" to "https://xn--80aagbllr5aia6aie5e1c.xn--p1ai/",
    "Восточное Измайлово" to "https://xn--80aaahbbpcoeko0allpabhb4cse5j.xn--p1ai/",
    "Гольяново" to "https://xn--80aagbckn9asicb8b1jvb.xn--p1ai/",
    "Ивановское" to "https://xn--80aaahbbpemmz8anc7bi.xn--p1ai/",
    "Измайлово" to "https://xn--80aaaibnncimwj3ab4c.xn--p1ai/",
    "Косино-Ухтомский" to "https://xn--80aahjjiaigbvllca8bfiht6b.xn--p1ai/",
    "Метрогородок" to "https://xn--80aahcfdbn6aqxbabyd0ad.xn--p1ai/",
    "Новогиреево" to "https://xn--80aagabdldaop1dnbf2a0a.xn--p1ai/",
    "Новокосино" to "https://xn--80aagbllkpzdhbbc6bi.xn--p1ai/",
    "Перово" to "https://xn--80aagblbl3dbgmu.xn--p1ai/",
    "Преображенское" to "https://preobr.vaonews.ru/",
    "Северное Измайлово" to "https://xn--80aaahbbpbbaqgmq4annshb4asv.xn--p1ai/",
    "Соколиная гора" to "https://xn--80aaaaldlpltlzjbf6ahq0x.xn--p1ai/",
    "Сокольники" to "https://gazetasokolniki.ru/"
)

/**
 * Used by UV_KURIER under "uv_kurier". Entries mix plain and xn-- encoded hosts, all over http,
 * and the order is kept as given.
 */
val UV_KURIER_DISTRICTS = arrayListOf(
    "Выхино-Жулебино" to "http://xn----7sbemcvc6aaeev1c4g.xn--p1ai/",
    "Капотня" to "http://xn--80aaldoabbfgc0aibjdq1anq.xn--p1ai/",
    "Кузьминки" to "http://gazeta-kuzminki.ru/",
    "Лефортово" to "http://xn----7sbajbncm3b5aabxwg3a.xn--p1ai/",
    "Люблино" to "http://moelublino.ru/",
    "Марьино" to "http://xn--80aejkacegflnf5aqfq4n.xn--p1ai/",
    "Некрасовский" to "http://golos-nekrasovki.ru/",
    "Нижегородский" to "http://nizh-gazeta.ru/",
    "Новые Печатники" to "http://xn----8sbembtapuffp5b6dvc.xn--p1ai/",
    "Текстильщики" to "http://www.tekgazeta.ru/",
    "Рязанский" to "http://xn--80aa0aqccl2b9d.xn--p1ai/",
    "Южнопортовый" to "http://xn----7sbajbnjex2blaamqyi8nxb.xn--p1ai/"
)
