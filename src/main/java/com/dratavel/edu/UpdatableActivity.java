package com.dratavel.edu;

// An activity that shows the progress of work the app does; Dratavel.gProgressActivity holds it
// until the work is finished.
public interface UpdatableActivity {
}
