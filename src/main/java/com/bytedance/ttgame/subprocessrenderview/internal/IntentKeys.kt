/*
 * Holds the string names under which intent extras and bundle entries are stored and looked up. A
 * writer and a reader find the same entry only when they use the same constant, so changing a
 * value breaks any party still using the old string.
 */
package com.bytedance.ttgame.subprocessrenderview.internal

object IntentKeys {
    /**
     * Each value is a const val, so Kotlin copies the string into every use site at compile time.
     * Code built against an old value keeps that string until it is rebuilt.
     */
    const val FRONT_KEY = "front"

    const val FRONT_STAY_TIME_KEY = "front_stay_time"

    const val RENDER_ACTIVITY_FRONTED_KEY = "render_activity_fronted"

    const val EVENT_KEY = "event"

    const val SURFACE_KEY = "surface"

    const val RENDER_CONTROLLER_KEY = "render_controller"

    const val SEND_FPS_KEY = "send_fps"

    const val SEND_PID_KEY = "send_pid"

    const val WIDTH_KEY = "width"

    const val HEIGHT_KEY = "height"

    const val TYPE_KEY = "type"

    const val DATA_KEY = "data"

    const val SEND_TIME_KEY = "send_time"

    const val SERVER_ID_KEY = "server_id"

    const val SET_FPS_KEY = "set_fps"

    const val SCALE_COEFFICIENT_KEY = "scale_coefficient"

    const val CURRENT_FPS_KEY = "current_fps"

    const val AVERAGE_FPS_KEY = "average_fps"

    const val PID_KEY = "pid"

    const val CHILD_TO_MAIN_KEY = "child_to_main"

    const val START_KEY = "start"

    const val RENDER_KEY = "render"

    /**
     * Read in ViewRenderService.onBind. The extra holds a Class implementing NotificationProvider.
     */
    const val NOTIFICATION_CREATOR_KEY = "notification_creator"

    const val RESTORE_KEY = "restore"

    const val REQUEST_KEY = "request"

    const val RESET_FPS_KEY = "reset_fps"

    const val DESTROY_KEY = "destroy"

    const val SHOW_INPUT_METHOD_KEY = "show_input_method"

    const val HIDE_INPUT_METHOD_KEY = "hide_input_method"

    const val SKIP_FRAME_COUNT_KEY = "skip_frame_count"

}
