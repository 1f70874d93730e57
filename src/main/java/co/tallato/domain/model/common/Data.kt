package co.tallato.domain.model.common

/**
 * The payload of a [BMResponse]. Each area adds the fields its calls read, in its own block.
 */
class Data {
}
