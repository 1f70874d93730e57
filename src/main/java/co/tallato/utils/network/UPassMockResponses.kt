/*
 * Top-level constants, each a Response holding either data or an error list; each is created once
 * when the file's class loads and is shared by every use.
 */
package co.tallato.utils.network

import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.manage.Institution
import co.tallato.domain.model.manage.InstitutionListData
import co.tallato.domain.model.manage.UPassEligibilityResponseData

/**
 * Bodies UPassAPIInterceptor answers with: an eligibility result, and one or two institutions.
 */
val VALIDATION_SUCCESS = Response(data = UPassEligibilityResponseData(true))

/**
 * Error-only responses name their data type explicitly, since with no data value Kotlin has
 * nothing to infer the type from.
 */
val VALIDATION_FAILURE = Response<UPassEligibilityResponseData>(error = listOf(BMError(607028, "Not eligible")))

val INSTITUTION_LIST_SUCCESS_ONE = Response(data = InstitutionListData(listOf(Institution("1", "State University"))))

val INSTITUTION_LIST_SUCCESS_TWO = Response(data = InstitutionListData(listOf(Institution("1", "State University"), Institution("2", "City College"))))

val INSTITUTION_LIST_FAILURE = Response<InstitutionListData>(error = listOf(BMError(607026, "Institution list unavailable")))
