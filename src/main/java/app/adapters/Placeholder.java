package app.adapters;
