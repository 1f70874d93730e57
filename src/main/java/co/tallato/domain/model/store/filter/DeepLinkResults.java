package co.tallato.domain.model.store.filter;

import java.util.List;

/**
 * What a named (deep-link) filter stands for.
 */
public class DeepLinkResults {
    public List<FilterDetails> details;
}
