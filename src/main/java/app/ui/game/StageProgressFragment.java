/*
 * Draws the game progress bar with its "count / label" text and, on screens not of normal size,
 * six clickable bonus-stage markers. Values are scaled to the bar's 858-pixel range against a goal
 * of 75 in mode 0 or 90 in any other mode, and nothing is drawn while GameState reports mode -1.
 * Each marker's tag is its bonus index, and its image follows the bonus state from BonusSelector;
 * the selected stage always shows the current drawable. Callers show the markers with showStage,
 * hide them with hideMarkers and clear everything with resetProgress.
 */
package app.ui.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.coupon.BonusSelector;
import app.coupon.GameState;

import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.views.GDAnimatedProgressBar;
import eu.zenlavio.bingohd.R;

import model.Named;

import sound.SoundEffects;

public class StageProgressFragment extends Fragment {
        /**
         * Filled only on screens not of normal size; on normal screens the array keeps its null
         * entries and every public stage method returns early.
         */
        private final ImageView[] stageImages = new ImageView[6];
        private GDAnimatedProgressBar progressBar = null;
        private ImageView selectedStage = null;
        private TextView progressLabel = null;
        private ViewGroup root = null;
        /**
         * Marker images for the large or xlarge screen size, loaded in loadDrawables.
         */
        private Drawable drawableCurrent = null;
        private Drawable drawableGained = null;
        private Drawable drawableNotGained = null;
        private Drawable drawableCanBeGained = null;
        /**
         * Starts true so that the hideMarkers call in setupViews actually hides the markers.
         */
        private boolean markersVisible = true;
        /**
         * The last value given to setProgress, in game units, not pixels.
         */
        private int currentProgress = 0;

        /**
         * Redraws one marker: state 0 gets the not-gained image, 1 the gained image and 3 the
         * can-be-gained image. State 2, unknown states and a missing bonus leave the image
         * unchanged, and the selected marker always gets the current image.
         */
        private void updateStageImage(ImageView image) {
            if (image == null) {
                return;
            }
            if (image == this.selectedStage) {
                image.setImageDrawable(this.drawableCurrent);
                return;
            }
            Named bonus =
                    BonusSelector.getInstance().getBonus(((Integer) image.getTag()).intValue());
            if (bonus == null) {
                return;
            }
            switch (bonus.state) {
                case 0:
                    image.setImageDrawable(this.drawableNotGained);
                    return;
                case 1:
                    image.setImageDrawable(this.drawableGained);
                    return;
                case 2:
                    return;
                case 3:
                    image.setImageDrawable(this.drawableCanBeGained);
                    return;
                default:
                    return;
            }
        }

        /**
         * Moves each marker's left margin to its bonus position, scaled to 858 pixels over the
         * mode goal, minus 19.5 and plus the 2-pixel margin; the other margins are kept.
         */
        private void repositionMarkers() {
            int modeGoal;
            int mode = GameState.getInstance().getMode();
            if (mode == -1) {
                return;
            }
            if (mode == 0) {
                modeGoal = 75;
            } else {
                modeGoal = 90;
            }
            int progressSpan = 858; // length in pixels of the progress bar
            int offsetInPixels = 2; // horizontal margin
            for (int i = 0; i < 6; i++) {
                Named bonus = BonusSelector.getInstance().getBonus(i);
                // For example, in mode 0 a bonus at position 25 gives 858 / 75 * 25 = 286, and
                // then left = (int)(286 - 19.5) + 2 = 268.
                float valueToPixels = (float) progressSpan / modeGoal * bonus.position;
                int left = (int) (valueToPixels - 19.5f) + offsetInPixels;
                RelativeLayout.LayoutParams paramStageBonus =
                        (RelativeLayout.LayoutParams) stageImages[i].getLayoutParams();
                paramStageBonus.setMargins(left, paramStageBonus.topMargin, paramStageBonus.rightMargin, paramStageBonus.bottomMargin);
                stageImages[i].setLayoutParams(paramStageBonus);
            }
        }

        private void setupViews() {
            progressBar = (GDAnimatedProgressBar) root.findViewById(R.id.progressBarBack);
            progressLabel = (TextView) root.findViewById(R.id.progressBarLabel);
            // A max of 858 matches the bar's pixel span, so setProgress passes pixel values.
            progressBar.setMax(858);
            progressBar.setWholeAnimationDuration(12000); // 12sec to new bar fill
            // This runs before the markers exist; setProgress touches only the bar and the label.
            setProgress(0);

            if (ScreenLayout.isNormal())
                return;

            stageImages[0] = (ImageView) root.findViewById(R.id.stageBonus1);
            stageImages[1] = (ImageView) root.findViewById(R.id.stageBonus2);
            stageImages[2] = (ImageView) root.findViewById(R.id.stageBonus3);
            stageImages[3] = (ImageView) root.findViewById(R.id.stageBonus4);
            stageImages[4] = (ImageView) root.findViewById(R.id.stageBonus5);
            stageImages[5] = (ImageView) root.findViewById(R.id.stageBonus6);

            // A tap plays a click, redraws the tapped marker as current and the previous one from
            // its state, then tells BonusSelector which bonus index was chosen.
            final View.OnClickListener clickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    SoundEffects.getInstance().play("SE_CLICK_ALT");

                    int bonusIndex = ((Integer) v.getTag()).intValue();
                    StageProgressFragment.this.selectStage((ImageView) v);
                    BonusSelector.getInstance().selectBonus(bonusIndex);
                }
            };

            for (int i = 0; i < 6; i++) {
                // The tag is the bonus index that both the click listener and updateStageImage
                // read.
                stageImages[i].setTag(Integer.valueOf(i));
                stageImages[i].setOnClickListener(clickListener);
            }

            // Markers start hidden, and showStage reveals them.
            hideMarkers();
        }

        private void loadDrawables() {
            if (ScreenLayout.isNormal())
                return;

            // The ids stay 0 unless the screen is large or xlarge.
            int currentId = 0;
            int gainedId = 0;
            int notGainedId = 0;
            int canBeGainedId = 0;
            if (ScreenLayout.isLarge()) {
                currentId = R.drawable.room_bar_indicator_current_large;
                gainedId = R.drawable.room_bar_indicator_gained_large;
                notGainedId = R.drawable.room_bar_indicator_not_gained_large;
                canBeGainedId = R.drawable.room_bar_indicator_can_be_gained_large;
            } else if (ScreenLayout.isXLarge()) {
                currentId = R.drawable.room_bar_indicator_current_xlarge;
                gainedId = R.drawable.room_bar_indicator_gained_xlarge;
                notGainedId = R.drawable.room_bar_indicator_not_gained_xlarge;
                canBeGainedId = R.drawable.room_bar_indicator_can_be_gained_xlarge;
            }
            this.drawableCurrent = ContextCompat.getDrawable(getActivity(), currentId);
            this.drawableGained = ContextCompat.getDrawable(getActivity(), gainedId);
            this.drawableNotGained = ContextCompat.getDrawable(getActivity(), notGainedId);
            this.drawableCanBeGained = ContextCompat.getDrawable(getActivity(), canBeGainedId);
        }

        private void resetStages() {
            // Gives every marker the can-be-gained image, whatever the current selection.
            for (int i = 0; i < 6; i++) {
                stageImages[i].setImageDrawable(this.drawableCanBeGained);
            }
        }

        /**
         * selectedStage is updated before the previous marker is redrawn, so updateStageImage
         * treats that marker as unselected and draws it from its bonus state. Reselecting the same
         * marker just redraws it as current.
         */
        private void selectStage(ImageView stage) {
            ImageView previous = this.selectedStage;
            this.selectedStage = stage;
            updateStageImage(previous);
            this.selectedStage.setImageDrawable(this.drawableCurrent);
        }

        private void setMarkersVisible(boolean visible) {
            // Does nothing when the state already matches; hideMarkers and showStage test this
            // flag.
            if (this.markersVisible == visible) {
                return;
            }

            this.markersVisible = visible;
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            for (int i = 0; i < 6; i++) {
                stageImages[i].setVisibility(visibility);
            }
        }

        public void setProgress(int value) {
            int modeGoal;
            int mode = GameState.getInstance().getMode();
            if (mode == -1) {
                return;
            }
            // Animates only when the fragment is visible and the value moved by at most 2, e.g.
            // from 10 to 12; bigger jumps, such as a reset, snap to the new width.
            boolean animate = (isVisible()) && (Math.abs(value - this.currentProgress) <= 2);
            this.currentProgress = value;
            if (mode == 0) {
                modeGoal = 75;
            } else {
                modeGoal = 90;
            }
            // For example, 30 in mode 1 gives 30 * 858 / 90 = 286 pixels, and 75 in mode 0 fills
            // the whole 858.
            int progressInPixels = (int) (this.currentProgress * 858 / (float) modeGoal);
            if (animate) {
                progressBar.setProgressAnimated(progressInPixels);
            } else {
                progressBar.setProgress(progressInPixels);
            }
            progressLabel.setText(Integer.toString(this.currentProgress) + " / " + GameState.getInstance().getLabel());
        }

        public void updateLabelSuffix() {
            String curLabel = this.progressLabel.getText().toString();
            // Keeps the text up to and including the space after '/', as written by setProgress,
            // and appends the current label; "30 / old" becomes "30 / " followed by the new label.
            String label = curLabel.subSequence(0, curLabel.indexOf('/') + 2) + GameState.getInstance().getLabel();
            this.progressLabel.setText(label);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Drawables load first, then the views; both skip all marker work on normal-size
            // screens.
            this.root = (ViewGroup) inflater.inflate(R.layout.fragment_progress_bar, null);
            loadDrawables();
            setupViews();
            return this.root;
        }

        /**
         * Clears the bar, resets every marker to can-be-gained and hides them all. selectedStage
         * then points at the first marker without redrawing it, so the next selectStage draws that
         * marker from its bonus state.
         */
        public void resetProgress() {
            setProgress(0);
            if (ScreenLayout.isNormal()) return;

            resetStages();
            hideMarkers();
            this.selectedStage = this.stageImages[0];
        }

        public void hideMarkers() {
            if (ScreenLayout.isNormal()) return;

            if (!this.markersVisible) {
                return;
            }

            setMarkersVisible(false);
        }

        public void selectStageAt(int index) {
            if (ScreenLayout.isNormal()) return;

            selectStage(this.stageImages[index]);
        }

        /**
         * Acts only while the markers are hidden: it recomputes their positions, selects the given
         * marker and reveals all six. While they are shown, selectStageAt changes the selection
         * instead.
         */
        public void showStage(int index) {
            if (ScreenLayout.isNormal()) return;

            if (this.markersVisible) {
                return;
            }
            repositionMarkers();
            selectStage(this.stageImages[index]);
            setMarkersVisible(true);
        }

        /**
         * Redraws all six markers from their current bonus states; the selected one stays current.
         */
        public void refreshStages() {
            if (ScreenLayout.isNormal()) return;

            for (int i = 0; i < 6; i++) {
                updateStageImage(this.stageImages[i]);
            }
        }
    }
