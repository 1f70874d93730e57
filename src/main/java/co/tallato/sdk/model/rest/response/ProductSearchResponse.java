package co.tallato.sdk.model.rest.response;

import co.tallato.sdk.model.product_search.entity.EntityResult;

import java.util.List;

/**
 * The products that match a search.
 */
public class ProductSearchResponse {
    public List<EntityResult> results;
}
