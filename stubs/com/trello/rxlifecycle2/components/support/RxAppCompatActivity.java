// Stand-in for RxLifecycle 2 (com.trello.rxlifecycle2.components.support.RxAppCompatActivity): an
// androidx AppCompatActivity; the app uses none of its lifecycle streams.
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RxAppCompatActivity extends AppCompatActivity {
}
