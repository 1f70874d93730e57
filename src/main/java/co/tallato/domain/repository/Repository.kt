package co.tallato.domain.repository

/**
 * Marker of the repositories the use cases read from.
 */
interface Repository
