/*
 * Extends the single-item add so one command adds a photo followed by its colour items. Undo
 * removes the colours last-to-first and then the photo, so one undo step reverses the whole group.
 */
package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class AddPhotoItemWithColourItemsCommand extends AddItemCommand {
    private final ImmutableList<ColourItem> colourItems;

    public AddPhotoItemWithColourItemsCommand(Canvas canvas, PhotoItem photoItem, List<ColourItem> colourItems) {
        super(canvas, photoItem);
        // The list is copied into an immutable list, so later changes to the caller's list don't
        // affect run or undo; a null element makes copyOf throw.
        this.colourItems = ImmutableList.copyOf(colourItems);
    }

    @Override
    public void run() {
        // Add the photo itself
        super.run();

        // Add all the colour items
        for(ColourItem colourItem : colourItems){
            canvas.add(colourItem);
        }
    }

    @Override
    public void undo() {
        // Undo the additions in reverse order
        for(ColourItem colourItem : colourItems.reverse()){
            canvas.remove(colourItem);
        }

        super.undo();
    }
}
