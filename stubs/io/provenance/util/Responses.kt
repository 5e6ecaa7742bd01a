// Stand-in for the host library's Retrofit helper.
package io.provenance.util

import retrofit2.Response

/** The error body's text, else the status message. */
fun Response<*>.errorBodyOrMessage(): String = errorBody()?.string() ?: message()
