package co.tallato.authentication;

import java.util.List;

import co.tallato.domain.model.authentication.Formly;
import co.tallato.mvp.MvpView;

/**
 * A screen that shows a config-driven form.
 */
public interface BaseFormlyView extends MvpView {
    void setForms(List<Formly> forms);

    void showLoading();
}
