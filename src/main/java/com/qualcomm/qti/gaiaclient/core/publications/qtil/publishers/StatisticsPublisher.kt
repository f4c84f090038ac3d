/*
 * Relays statistics events to every StatisticsSubscriber registered with this publisher. Each
 * publish method passes its arguments, unchanged, to the matching subscriber callback through
 * forEachSubscriber.
 */
package com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers

import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.data.StatisticsInfo
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.CategoryID
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.StatisticValue
import com.qualcomm.qti.gaiaclient.core.publications.core.Publisher
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.StatisticsSubscriber

internal class StatisticsPublisher : Publisher<StatisticsSubscriber>() {

    /**
     * Returns CoreSubscription.STATISTICS on every call, the key that pairs this publisher with
     * StatisticsSubscriber.
     */
    public override fun getSubscription(): Subscription =
            CoreSubscription.STATISTICS

    fun publishCategories(categories: List<CategoryID>) {
        forEachSubscriber { it.onCategories(categories) }
    }

    fun publishStatistics(statistics: Map<CategoryID, List<StatisticValue>>) {
        forEachSubscriber { it.onStatistics(statistics) }
    }

    /**
     * Either argument may be null; both are forwarded as they are, with no check here.
     */
    fun publishError(info: StatisticsInfo?, reason: Reason?) {
        forEachSubscriber { it.onError(info, reason) }
    }
}
