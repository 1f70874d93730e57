/*
 * Holds the canned fare capping data that FareCappingInterceptor serves: three InitFareCapping
 * records, a success response carrying all three, an error response with an empty list, and
 * responseList pairing the two. These are top-level values, so their dates are computed once, when
 * the file's properties are first initialized. They stay fixed relative to that moment for the
 * life of the process and do not follow each request.
 */
package co.tallato.utils.network

import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.init_fare_capping.InitFareCapping
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import co.tallato.sdk.Api.ApiUtility

import java.util.Calendar

/**
 * Active record: starts at initialization and ends ten days later, with 300 of 500 used and 200
 * left, so used plus remaining equals the cap.
 */
val farecapping1 = InitFareCapping(
    id = 1,
    reference = "Testing 1",
    starts_at = ApiUtility.getSFromCalendar(Calendar.getInstance()),
    ends_at = ApiUtility.getSFromCalendar(Calendar.getInstance().apply {
        add(
            Calendar.DAY_OF_YEAR,
            10
        )
    }),
    quantity_cap = 500,
    quantity_used = 300,
    quantity_remaining = 200,
    description = "Demo FareCapping created for testing",
    balance_cap = 40f
)
/**
 * Future record: starts three days after initialization and ends 33 days out, with all 1000 still
 * remaining.
 */
val farecapping2 = InitFareCapping(
    id = 2,
    reference = "Testing 2",
    starts_at = ApiUtility.getSFromCalendar(Calendar.getInstance().apply {
        add(
            Calendar.DAY_OF_YEAR,
            3
        )
    }),
    ends_at = ApiUtility.getSFromCalendar(Calendar.getInstance().apply {
        add(
            Calendar.DAY_OF_YEAR,
            33
        )
    }),
    quantity_cap = 1000,
    quantity_used = 0,
    quantity_remaining = 1000,
    description = "Demo FareCapping created for testing",
    balance_cap = 100f
)
/**
 * Same window as farecapping2, but with zero used, zero remaining and a zero balance cap.
 */
val farecapping3 = InitFareCapping(
    id = 3,
    reference = "Testing NickName",
    starts_at = ApiUtility.getSFromCalendar(Calendar.getInstance().apply {
        add(
            Calendar.DAY_OF_YEAR,
            3
        )
    }),
    ends_at = ApiUtility.getSFromCalendar(Calendar.getInstance().apply {
        add(
            Calendar.DAY_OF_YEAR,
            33
        )
    }),
    quantity_cap = 1000,
    quantity_used = 0,
    quantity_remaining = 0,
    description = "Demo FareCapping",
    balance_cap = 0f
)
val fareCappingSuccessResponse: Response<InitFareCappingData> = Response(
    date = ApiUtility.getSFromCalendar(Calendar.getInstance()),
    data = InitFareCappingData(listOf(farecapping1, farecapping2, farecapping3))
)
/**
 * Error variant: one BMError with code 1 plus an empty data list, so code that reads only data
 * sees no records.
 */
val fareCappingFailureResponse: Response<InitFareCappingData> = Response(
    error = listOf(BMError(error_code = 1, message = "Invalid faremedium id")),
    date = ApiUtility.getSFromCalendar(Calendar.getInstance()),
    data = InitFareCappingData(listOf())
)
val responseList = listOf(fareCappingSuccessResponse, fareCappingFailureResponse)
