/*
 * List row for a blacklist or whitelist entry, built on NBExpandableView: a display part with the
 * name, number and type icon, and an expandable part with a count and action buttons. init() binds
 * the views and attaches the click handlers. The owner then calls setListener, setTargetList and
 * setBlackListItem before any click, because the handlers and expand callbacks use _listener and
 * _item. The mode button moves the entry between hang-up and silence storage in NumbersPrefsUtils,
 * updates the item and reports the change; the other buttons animate the row and pass the item to
 * the listener.
 */
package com.dallerio.popnblock.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.ui.fragments.MainListFragment.TargetList;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;

public class ExpandableListItemView extends NBExpandableView {

    private RelativeLayout _displayRoot;
    private ImageView _dropdownIcon;
    private ImageView _collapseIcon;
    private TextView _count;
    private TextView _number;
    private EditText _name;
    private TextView _editText;
    private TextView _deleteText;
    private TextView _viewContactText;
    private TextView _modeSelectionText;
    /**
     * Entry shown by this row; the mode button changes its block type in place, so the caller's
     * object changes too.
     */
    private BlWlItem _item;
    private OnBLButtonsClickListener _listener;
    private View _toggleBtn;
    private ImageView _typeImg;
    private TextView _groupIndicator;
    private ImageView _contactImg;
    private ImageView _editImg;
    private View _deleteButton;
    private View _editButton;
    private View _viewContactButton;
    private View _modeSelectionButton;
    private ImageView _modeSelectionImg;
    /**
     * Null until setTargetList runs; any value other than WHITELIST gets blacklist icons.
     */
    private TargetList _targetList;

    public ExpandableListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListItemView(Context context) {
        super(context);
    }

    @Override
    protected int getDisplayedResId() {
        return R.layout.list_item_view_blacklist_display;
    }

    @Override
    protected int getExpandableResId() {
        return R.layout.list_item_view_blacklist_expand;
    }

    /**
     * 120 ms; the delete handler waits this plus 20 ms so the animation can run before the
     * listener acts.
     */
    @Override
    protected int getAnimationDuration() {
        return 120;
    }

    @Override
    protected void init() {
        View displayView = getDisplayedView();
        _displayRoot = (RelativeLayout)displayView.findViewById(R.id.bl_top_layout);
        _name = (EditText)displayView.findViewById(R.id.bl_name);
        _number = (TextView)displayView.findViewById(R.id.bl_number);
        _toggleBtn = displayView.findViewById(R.id.bl_toggle_btn);
        _dropdownIcon = (ImageView)displayView
                .findViewById(R.id.bl_dropdown_icon);
        _collapseIcon = (ImageView)displayView
                .findViewById(R.id.bl_collapse_icon);
        _typeImg = (ImageView)displayView.findViewById(R.id.bl_img);
        _groupIndicator = (TextView)displayView.findViewById(R.id.group_indicator);
        
        View expandView = getExpandableView();
        
        _count = (TextView)expandView.findViewById(R.id.bl_count_text);
        _viewContactButton = expandView.findViewById(R.id.bl_view_contact_layout);
        _contactImg = (ImageView)expandView.findViewById(R.id.bl_view_contact_img);
        _viewContactText = (TextView)expandView.findViewById(R.id.bl_view_contact_text);

        _editButton = expandView.findViewById(R.id.bl_edit_layout);
        _editImg = (ImageView)expandView.findViewById(R.id.bl_edit_img);
        _editText = (TextView)expandView.findViewById(R.id.bl_edit_text);

        _deleteButton = expandView.findViewById(R.id.bl_delete_layout);
        _deleteText = (TextView)expandView.findViewById(R.id.bl_delete_text);

        _modeSelectionButton = expandView.findViewById(R.id.bl_selection_layout);
        _modeSelectionText = (TextView)expandView.findViewById(R.id.bl_selection_text);
        _modeSelectionImg = (ImageView)expandView.findViewById(R.id.bl_selection_img);

        setFonts();
        setListeneres();
    }

    /**
     * Loads the condensed font from assets each time a row is initialised and applies it only to
     * the expandable part's texts; name and number fonts come through their own setters.
     */
    private void setFonts() {
        Typeface t = Typeface.createFromAsset(
                PopNBlockApplication._context.getAssets(),
                PopNBlockApplication._context.getString(R.string.font_condensed));
        _count.setTypeface(t);
        _deleteText.setTypeface(t);
        _editText.setTypeface(t);
        _viewContactText.setTypeface(t);
        _modeSelectionText.setTypeface(t);
    }

    private void setListeneres() {
        // The toggle only animates; it does not call the listener itself.
        _toggleBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                animateView();
            }
        });
        _deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete is the only handler that checks for a missing listener. It animates
                // first, then calls onDeleteClicked with the display view after
                // getAnimationDuration() + 20, i.e. 140 ms.
                if (_listener != null) {
                    animateView();
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            _listener.onDeleteClicked(_displayedView, _item);
                        }
                    }, getAnimationDuration() + 20);

                }
            }
        });

        _modeSelectionButton.setOnClickListener(new OnClickListener() {            

            @Override
            public void onClick(View v) {
                // A silenced entry becomes hang-up and any other becomes silenced. Single numbers
                // and contacts are stored under their stripped number; any other number type is
                // handled as a group, and its phone number field goes unchanged to the
                // group-string helpers.
                if (_item.getBlockType() == BlWlItem.SINLENCE_RINGER) {
                    if (_item.getNumberType() == BlWlItem.TYPE_NUMBER
                            || _item.getNumberType() == BlWlItem.TYPE_CONTACT) {                        
                        String digitsOnlyNumber = AppUtils.removeAllNonNumericChars(_item
                                .getPhoneNumber());
                        NumbersPrefsUtils.removeSilenceBlockerFromPrefs(digitsOnlyNumber);
                        NumbersPrefsUtils.addHangUpBlockerToPrefs(digitsOnlyNumber);
                    } else {
                        NumbersPrefsUtils.removeFromSilenceGroupString(_item
                                .getPhoneNumber());
                        NumbersPrefsUtils.addToHangUpGroupString(_item
                                .getPhoneNumber());
                    }
                    _item.setBlockType(BlWlItem.HANG_UP);
                } else {
                    // Example: a TYPE_NUMBER item "555-0100" with block type HANG_UP is removed
                    // from the hang-up store and added to the silence store as "5550100", then its
                    // block type is set to SINLENCE_RINGER (5).
                    if (_item.getNumberType() == BlWlItem.TYPE_NUMBER
                            || _item.getNumberType() == BlWlItem.TYPE_CONTACT) {
                        String digitsOnlyNumber = AppUtils.removeAllNonNumericChars(_item
                                .getPhoneNumber());
                        NumbersPrefsUtils.removeHangUpBlockerFromPrefs(digitsOnlyNumber);
                        NumbersPrefsUtils.addSilenceBlockerToPrefs(digitsOnlyNumber);
                    } else {
                        NumbersPrefsUtils.removeFromHangUpGroupString(_item
                                .getPhoneNumber());
                        NumbersPrefsUtils.addToSilencedGroupString(_item
                                .getPhoneNumber());
                    }
                    _item.setBlockType(BlWlItem.SINLENCE_RINGER);
                }
                // Storage is already updated when the listener hears of the change; the icons and
                // mode button text are not refreshed here, and calling setBlackListItem again
                // updates them.
                _listener.onSelectionChanged(_item.getId(),
                        _item.getBlockType());
            }
        });

        // Edit and view-contact animate the row and call the listener at once, without the delay
        // used for delete.
        _editButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                animateView();
                _listener.onEditClicked(_item);
            }
        });

        _viewContactButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                animateView();
                _listener.onViewContactClicked(_item);
            }
        });
    }

    /**
     * Whitelist rows always show the ring icon; blacklist rows show end-call for HANG_UP and the
     * muted icon for any other block type.
     */
    private void setTypeImg() {
        if (_targetList == TargetList.WHITELIST) {
            _typeImg.setImageResource(R.drawable.ic_action_ring_volume_bl);
        } else {
            if (_item.getBlockType() == BlWlItem.HANG_UP) {
                _typeImg.setImageResource(R.drawable.ic_action_end_call);
            } else {
                _typeImg.setImageResource(R.drawable.ic_action_volume_muted);
            }
        }
    }

    /**
     * Keeps the dropdown and collapse icons in step with the state and reports it, so both
     * callbacks need a listener set.
     */
    @Override
    public void onCollapsed() {
        _listener.onToggleView(_item, false);
        _dropdownIcon.setVisibility(View.VISIBLE);
        _collapseIcon.setVisibility(View.GONE);
    }

    @Override
    public void onExpanded() {
        _listener.onToggleView(_item, true);
        _dropdownIcon.setVisibility(View.GONE);
        _collapseIcon.setVisibility(View.VISIBLE);
    }

    public String getName() {
        return _name.getText().toString();
    }

    public void setName(String name) {
        this._name.setText(name);
    }

    public void setNameTypeface(Typeface type) {
        this._name.setTypeface(type);
    }

    public String getNumber() {
        return _number.getText().toString();
    }

    public void setNumberTypeface(Typeface type) {
        this._number.setTypeface(type);
    }

    public void setNumber(String number) {
        this._number.setText(number);
    }

    public void setCount(String count) {
        this._count.setText(count);
    }

    public void setListener(OnBLButtonsClickListener listener) {
        this._listener = listener;
    }

    /**
     * Only WHITELIST changes the views; any other value leaves the layout's colours and mode
     * button as they are.
     */
    public void setTargetList(TargetList targetList) {
        this._targetList = targetList;
        if (targetList == TargetList.WHITELIST) {
            _modeSelectionButton.setVisibility(View.GONE);
            _modeSelectionButton.setEnabled(false);
            _name.setTextColor(Color.parseColor("#000000"));
            _number.setTextColor(Color.parseColor("#000000"));
            _displayRoot.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Call this after setTargetList, since setTypeImg reads _targetList; with a null target the
     * row gets blacklist icons.
     */
    public void setBlackListItem(BlWlItem item) {
        this._item = item;
        setTypeImg();
        setViewVisiblity();
    }

    /**
     * Contacts get View contact instead of Edit, and any other number type, groups included, gets
     * Edit. The mode button offers the opposite of the current block type: silenced rows offer
     * hang-up and all others offer silence.
     */
    private void setViewVisiblity() {
        boolean isAContact = _item.getNumberType() == BlWlItem.TYPE_CONTACT;

        if (!isAContact) {
            _editButton.setVisibility(View.VISIBLE);
            _viewContactButton.setVisibility(View.GONE);
        } else {
            _viewContactButton.setVisibility(View.VISIBLE);
            _editButton.setVisibility(View.GONE);
        }

        if (_item.getBlockType() == BlWlItem.SINLENCE_RINGER) {
            _modeSelectionImg.setImageResource(R.drawable.ic_action_end_call);
            _modeSelectionText.setText(R.string.hang_up_block);
        } else {
            _modeSelectionImg.setImageResource(R.drawable.ic_action_volume_muted);
            _modeSelectionText.setText(R.string.silence_ringer);
        }

    }

    public void setIsGroupIndicator() {
        this._groupIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks the owner implements; for onDeleteClicked the view passed is the row's display
     * part.
     */
    public interface OnBLButtonsClickListener {
        public void onDeleteClicked(View v, BlWlItem item);

        public void onViewContactClicked(BlWlItem item);

        public void onEditClicked(BlWlItem item);

        public void onSelectionChanged(int id, int blockType);

        public void onToggleView(BlWlItem item, boolean isExpanded);
    }
}
