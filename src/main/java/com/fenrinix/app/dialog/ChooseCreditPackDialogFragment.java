package com.fenrinix.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrinix.app.R;
import com.fenrinix.ui.model.CreditsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the credit packs in a grid. Tapping one hands it to the callback and closes the dialog.
 */
public class ChooseCreditPackDialogFragment extends BaseDialogFragment {

    @BindView(R.id.gridviewCredits)
    GridView gridviewCredits;

    private final List<CreditsModel> creditPacks;
    private IChoiceCallBack callback;
    private Unbinder unbinder;

    public ChooseCreditPackDialogFragment() {
        this(new ArrayList<>());
    }

    public ChooseCreditPackDialogFragment(List<CreditsModel> creditPacks) {
        this.creditPacks = creditPacks;
    }

    public interface IChoiceCallBack {
        void onChoicePicked(CreditsModel chosenModel);
    }

    public void setCallback(IChoiceCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_credit_pack, container, false);
        unbinder = ButterKnife.bind(this, view);
        List<String> labels = new ArrayList<>();
        for (CreditsModel creditPack : creditPacks) {
            labels.add(getString(R.string.credit_pack_label, creditPack.quantity, creditPack.productDisplayName));
        }
        gridviewCredits.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        gridviewCredits.setOnItemClickListener((parent, itemView, position, id) -> {
            callback.onChoicePicked(creditPacks.get(position));
            dismiss();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
